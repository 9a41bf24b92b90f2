/*
 * Carries a list of device records on top of the fields it inherits from Result. Each InfoBean is
 * a flat record whose values, including timestamps, status and IP address, are kept as strings
 * without parsing or checks.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class DeviceList extends Result {

    /**
     * Stays null until setInfo is called. Unlike DemoBean's lists it has no empty default, so
     * callers need a null check before iterating.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Static nested class, so records can exist without an enclosing DeviceList; each setter
     * stores its value exactly as given.
     */
    public static class InfoBean {
        /**
         * id :
         * create_time :
         * update_time :
         * delete_status :
         * ip_addr :
         * device_id :
         * device_info :
         */
        private String id;
        private String create_time;
        private String update_time;
        private String delete_status;
        private String ip_addr;
        private String device_id;
        private String device_info;

        public String getCreate_time() {
            return create_time;
        }

        public String getDelete_status() {
            return delete_status;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getDevice_info() {
            return device_info;
        }

        public String getId() {
            return id;
        }

        public String getIp_addr() {
            return ip_addr;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDelete_status(String delete_status) {
            this.delete_status = delete_status;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setDevice_info(String device_info) {
            this.device_info = device_info;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIp_addr(String ip_addr) {
            this.ip_addr = ip_addr;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
