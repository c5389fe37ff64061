// Stand-in for the Qupai recording settings (a device): no recorder exists, so the settings go nowhere.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

    private VideoSessionCreateInfo() {
    }

    public static class Builder {

        public Builder setOutputDurationLimit(int seconds) {
            return this;
        }

        public Builder setOutputVideoBitrate(int bitrate) {
            return this;
        }

        public Builder setHasImporter(boolean hasImporter) {
            return this;
        }

        public Builder setWaterMarkPath(String path) {
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            return this;
        }

        public Builder setHasEditorPage(boolean hasEditorPage) {
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo();
        }
    }
}
