/*
 * Serializable bean for a crop-style result reply, built as a three-level tree. The top level
 * holds version, RequestId, status, message and a nested DataBean. DataBean holds URLs, a result,
 * a job id, a status and a list of ElementsBean. Each ElementsBean holds one rectangle plus an
 * image URL. Every nested type also implements Serializable, so the whole tree can go through Java
 * serialization, provided the List instance used for Elements is itself serializable. Field names
 * begin with a capital letter while setter parameters are lower-case, so each setter assigns
 * without needing this.
 */
package com.brareto.animation_video.model.response;

import java.io.Serializable;
import java.util.List;

public class ResponseAliYunCropDataBean implements Serializable {

    private String version;
    private String RequestId;
    /**
     * The nested payload; it stays null unless setData or a mapper fills it, and toString then
     * prints Data=null.
     */
    private DataBean Data;
    private String status;
    private String message;

    public DataBean getData() {
        return Data;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return RequestId;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints version, RequestId, Data and status but leaves out message; Data is rendered
        // through DataBean.toString.
        return "AliYunCropDataBean{" +
                "version='" + version + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Payload of the reply; every field is optional text except Elements, which holds one entry
     * per located element.
     */
    public static class DataBean implements Serializable {

        private String ImageURL;
        private String Url;
        private String VideoUrl;
        private String Result;
        private String JobId;
        private String Status;
        /**
         * List of elements; if it is never set it stays null and toString prints Elements=null.
         */
        private List<ElementsBean> Elements;

        public List<ElementsBean> getElements() {
            return Elements;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public String getJobId() {
            return JobId;
        }

        public String getResult() {
            return Result;
        }

        public String getStatus() {
            return Status;
        }

        public String getUrl() {
            return Url;
        }

        public String getVideoUrl() {
            return VideoUrl;
        }

        public void setElements(List<ElementsBean> elements) {
            Elements = elements;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        public void setJobId(String jobId) {
            JobId = jobId;
        }

        public void setResult(String result) {
            Result = result;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public void setVideoUrl(String videoUrl) {
            VideoUrl = videoUrl;
        }

        @Override
        public String toString() {
            // Prints every field, including Elements; ElementsBean has no toString override, so
            // each element appears as its class name and hash code.
            return "DataBean{" +
                    "ImageURL='" + ImageURL + '\'' +
                    ", Url='" + Url + '\'' +
                    ", VideoUrl='" + VideoUrl + '\'' +
                    ", Result='" + Result + '\'' +
                    ", JobId='" + JobId + '\'' +
                    ", Status='" + Status + '\'' +
                    ", Elements=" + Elements +
                    '}';
        }

        /**
         * One element's box, given by X and Y plus Width and Height, together with the element's
         * own image URL; int fields stay 0 when they are never set.
         */
        public static class ElementsBean implements Serializable {

            private int Height;
            private String ImageURL;
            private int Width;
            private int X;
            private int Y;

            public int getHeight() {
                return Height;
            }

            public String getImageURL() {
                return ImageURL;
            }

            public int getWidth() {
                return Width;
            }

            public int getX() {
                return X;
            }

            public int getY() {
                return Y;
            }

            public void setHeight(int height) {
                Height = height;
            }

            public void setImageURL(String imageURL) {
                ImageURL = imageURL;
            }

            public void setWidth(int width) {
                Width = width;
            }

            public void setX(int x) {
                X = x;
            }

            public void setY(int y) {
                Y = y;
            }
        }
    }
}
