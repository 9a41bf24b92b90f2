/*
 * Serializable reply with version, RequestId, status, message and a DataBean. The DataBean gathers
 * image, URL, video, result, job and status strings plus an Elements list of boxed image regions.
 * Each level has its own toString, so printing the top object nests DataBean's text inside it.
 * DataBean's text in turn nests the list's element text.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class AliYunCropDataBean implements Serializable {

    private String version;
    private String RequestId;
    /**
     * getData returns null until setData runs, so callers must check it before reaching Elements.
     */
    private DataBean Data;
    private String status;
    /**
     * Not part of toString below, so logged output never shows it.
     */
    private String  message;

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

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Builds one line from four fields, and null strings appear as 'null' inside quotes. Example:
     * version "1", RequestId "r7", no Data and status "ok" give AliYunCropDataBean{version='1',
     * RequestId='r7', Data=null, status='ok'}.
     */
    @Override
    public String toString() {
        return "AliYunCropDataBean{" +
                "version='" + version + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Any of these strings may be null when never set; nothing here checks which ones are present.
     */
    public static class DataBean implements Serializable {

        private String ImageURL;
        private String Url;
        private String VideoUrl;
        private String Result;
        private String JobId;
        private String Status;
        /**
         * The list object is stored and returned as given, with no copy.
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

        public void setElements(List<ElementsBean> Elements) {
            this.Elements = Elements;
        }

        public void setImageURL(String ImageURL) {
            this.ImageURL = ImageURL;
        }

        public void setJobId(String JobId) {
            this.JobId = JobId;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public void setVideoUrl(String VideoUrl) {
            this.VideoUrl = VideoUrl;
        }

        /**
         * Includes every DataBean field. Elements prints through List.toString, and because
         * ElementsBean defines no toString, each element shows as its class name and hash code.
         */
        @Override
        public String toString() {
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
         * Same fields as AliYunCropData2Bean's ElementsBean, yet a distinct type; converting
         * between them means copying each field.
         */
        public static class ElementsBean implements Serializable {

            /**
             * Ints default to 0 when unset.
             */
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

            public void setHeight(int Height) {
                this.Height = Height;
            }

            public void setImageURL(String ImageURL) {
                this.ImageURL = ImageURL;
            }

            public void setWidth(int Width) {
                this.Width = Width;
            }

            public void setX(int X) {
                this.X = X;
            }

            public void setY(int Y) {
                this.Y = Y;
            }
        }
    }
}
