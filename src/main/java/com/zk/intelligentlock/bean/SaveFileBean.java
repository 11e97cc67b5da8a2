/*
 * Response model for an upload result: return_data holds the stored path and a viewable link for
 * the same file.
 */
package com.zk.intelligentlock.bean;

public class SaveFileBean extends BaseResponse{

    /**
     * return_data : {"upload_path":".upload/uoload/img/ckeuirew_5ioewroi909.jpg",
     *  "view_path":"http://files.example/ele/.upload/uoload/img/123.jpg"}
     */

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    /**
     * Both fields are strings and stay null when the response omits them.
     */
    public static class ReturnDataBean {
        /**
         * upload_path : .upload/uoload/img/ckeuirew_5ioewroi909.jpg
         * view_path : http://files.example/ele/.upload/uoload/img/123.jpg
         */

        private String upload_path;
        /**
         * A full link for display, built from the same stored path.
         */
        private String view_path;

        public String getUpload_path() {
            return upload_path;
        }

        public void setUpload_path(String upload_path) {
            this.upload_path = upload_path;
        }

        public String getView_path() {
            return view_path;
        }

        public void setView_path(String view_path) {
            this.view_path = view_path;
        }
    }
}
