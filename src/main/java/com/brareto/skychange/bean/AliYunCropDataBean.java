/*
 * Plain data holder for a crop or segmentation response. The top-level envelope holds a version,
 * request id and status, and a nested DataBean carries result URLs, a job id, a status and an
 * untyped element list. There is no logic beyond getters, setters and toString, and the outer
 * toString prints the nested bean through DataBean's own toString.
 */
package com.brareto.skychange.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a serialVersionUID, so the JVM derives one from the class shape. Adding,
 * removing or renaming fields makes previously serialized instances unreadable.
 */
public class AliYunCropDataBean implements Serializable {

    private String version;
    private String RequestId;
    private DataBean Data;
    private String status;

    @Override
    public String toString() {
        return "AliYunCropDataBean{" +
                "version='" + version + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                ", status='" + status + '\'' +
                '}';
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested, so it can be created and serialized without an outer instance.
     */
    public static class DataBean implements Serializable {

        private String ImageURL;
        private String Url;
        private String VideoUrl;
        private String Result;
        private String JobId;
        private String Status;
        /**
         * Typed as List<Object>, so the element shape is unknown here. Java serialization of the
         * bean succeeds only if the list and every element in it are Serializable at runtime.
         */
        private List<Object> Elements;

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String ImageURL) {
            this.ImageURL = ImageURL;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getVideoUrl() {
            return VideoUrl;
        }

        public void setVideoUrl(String VideoUrl) {
            this.VideoUrl = VideoUrl;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public String getJobId() {
            return JobId;
        }

        public void setJobId(String JobId) {
            this.JobId = JobId;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public List<Object> getElements() {
            return Elements;
        }

        public void setElements(List<Object> Elements) {
            this.Elements = Elements;
        }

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
    }
}
