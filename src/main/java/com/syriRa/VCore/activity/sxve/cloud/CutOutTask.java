/*
 * Cuts the subject out of a local image through a chain of remote steps and yields the path of the
 * resulting PNG on the device. cutOutImage fetches temporary OSS credentials and uploads the image
 * under the cut_out_everything folder. It then hands the upload's public URL to the segmentation
 * API with the chosen crop type, picks the result image URL, and downloads that image into the
 * file cache. Each step is a flatMap, so the next starts only after the previous one emits, and
 * nothing runs until the returned Observable is subscribed. The host activity supplies the
 * application context for the OSS client and the context for the download.
 */
package com.syriRa.VCore.activity.sxve.cloud;

import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.AliYunCropDataBean;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

public class  CutOutTask {
    String imagePath;
    String cropType;
    BaseActivity hostActivity;

    public CutOutTask(String imagePath, String cropType, BaseActivity activity) {
        this.imagePath = imagePath;
        this.cropType = cropType;
        this.hostActivity = activity;
    }

    public Observable<String> cutOutImage() {
        return ApiClient.getOssToken()
                .flatMap(new io.reactivex.functions.Function<OssBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(OssBean ossBean) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                // The OSS client is set up with the freshly issued token before
                                // each upload, because the credentials come from this run's token
                                // response.
                                OssTransferUtil.initClient(hostActivity.getApplicationContext(), ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(), ossBean.getEndpoint(), ossBean.getSecurityToken());
                                try {
                                    // The object name is the current time in milliseconds followed
                                    // by a number from 1000 to 9999. For example, a random value
                                    // of 0.5 gives (0.5*9+1)*1000 = 5500, which is appended to the
                                    // timestamp.
                                    final String fileName = System.currentTimeMillis() + "" + (int) ((Math.random() * 9 + 1) * 1000);

                                    String mFileName = imagePath;
                                    OssTransferUtil.uploadObject(ossBean.getBucketName(), "cut_out_everything" + "/" + fileName, imagePath, new OssTransferUtil.UploadCallback() {
                                        @Override
                                        public void onUploadSuccess(String key) {
                                            // The URL handed to segmentation is built from three
                                            // parts: the bucket name as a host prefix, the
                                            // endpoint minus its first seven characters, and the
                                            // same folder and object name used for the upload. It
                                            // therefore matches the key passed to uploadObject.
                                            String s = ossBean.getEndpoint().substring(7);
                                            s=ossBean.getEndpoint().substring(7);
                                            String oosUrl = "http://" + ossBean.getBucketName() + "." + s + "/" + "cut_out_everything" + "/" + fileName;
                                            emitter.onNext(oosUrl);
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onUploadFail(String errorMessage) {
                                            // An upload failure becomes an error carrying a fixed
                                            // message; the OSS error text is not passed on.
                                            emitter.onError(new Exception("抠像失败"));
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {


                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String, ObservableSource<AliYunCropDataBean>>() {
                    @Override
                    public ObservableSource<AliYunCropDataBean> apply(String url) throws Exception {
                        return ApiClient.segmentAliyun(cropType, url);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<AliYunCropDataBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(AliYunCropDataBean data) throws Exception {
                        // The response's top-level image URL wins. Otherwise the first element's
                        // image URL is used, and if neither exists the chain fails with
                        // ApiException code 1.
                        if (data.getData() != null && data.getData().getImageURL() != null) {
                            return Observable.just(data.getData().getImageURL());
                        } else if (data.getData() != null && data.getData().getElements() != null && data.getData().getElements().size() > 0) {
                            return Observable.just(data.getData().getElements().get(0).getImageURL());
                        }
                        throw new ApiException(1, "抠像异常");
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String url) throws Exception {
                        // Only this download step is moved to the io scheduler; earlier steps run
                        // on whatever thread their sources emit on.
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                // The result is written to a cache path ending in .png, and that
                                // local path, not the remote URL, is what subscribers receive.
                                final String localPath = DirectoryManager.getFileCachePathFor(".png");
                                OssTransferUtil.downloadTts(hostActivity, url, localPath, new OssTransferUtil.DownloadCallback() {
                                    @Override
                                    public void onDownloadFail(String fail) {
                                        emitter.onError(new ApiException(1, "下载抠像图片失败"));
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onDownloadSuccess() {
                                        emitter.onNext(localPath);
                                        emitter.onComplete();
                                    }
                                });
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
                    }
                });
    }
}
