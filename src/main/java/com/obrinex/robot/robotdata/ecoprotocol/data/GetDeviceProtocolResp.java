package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * The privacy protocols of a device: for the user improvement plan and for the video, whether
 * a new one exists, whether the old one was read and whether it is accepted.
 */
public class GetDeviceProtocolResp implements Serializable {
    private Integer code;
    private Data data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private ProtocolSatus improve;
        private ProtocolSatus videoSatus;

        public ProtocolSatus getImprove() {
            return improve;
        }

        public void setImprove(ProtocolSatus improve) {
            this.improve = improve;
        }

        public ProtocolSatus getVideoSatus() {
            return videoSatus;
        }

        public void setVideoSatus(ProtocolSatus videoSatus) {
            this.videoSatus = videoSatus;
        }
    }

    public static class ProtocolSatus implements Serializable {
        private boolean accept;
        private boolean hasNewProtocol;
        private boolean hasReadOld;
        private String protocolUrl;

        public boolean getAccept() {
            return accept;
        }

        public void setAccept(boolean accept) {
            this.accept = accept;
        }

        public boolean getHasNewProtocol() {
            return hasNewProtocol;
        }

        public void setHasNewProtocol(boolean hasNewProtocol) {
            this.hasNewProtocol = hasNewProtocol;
        }

        public boolean getHasReadOld() {
            return hasReadOld;
        }

        public void setHasReadOld(boolean hasReadOld) {
            this.hasReadOld = hasReadOld;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        public void setProtocolUrl(String protocolUrl) {
            this.protocolUrl = protocolUrl;
        }
    }
}
