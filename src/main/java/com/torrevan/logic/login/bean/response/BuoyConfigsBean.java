/*
 * Data holder for a main icon and URL plus a list of BuoysBean entries, each describing one item
 * by its icon, link, name, type, position and hot-marker settings. Values are only stored and
 * returned; no field is checked or derived.
 */
package com.torrevan.logic.login.bean.response;

import java.util.List;

public class BuoyConfigsBean {


    /**
     * mainIcon : https://www.baidu.com
     * mainUrl : https://www.baidu.com
     */

    private String mainIcon;
    private String mainUrl;
    /**
     * Null until setBuoys is called, and the setter stores the given list itself, so later changes
     * to that list show through getBuoys.
     */
    private List<BuoysBean> buoys;

    public List<BuoysBean> getBuoys() {
        return buoys;
    }

    public String getMainIcon() {
        return mainIcon;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setBuoys(final List<BuoysBean> buoys) {
        this.buoys = buoys;
    }

    public void setMainIcon(final String mainIcon) {
        this.mainIcon = mainIcon;
    }

    public void setMainUrl(final String mainUrl) {
        this.mainUrl = mainUrl;
    }

    /**
     * Number and flag fields use boxed Integer and Boolean, so a missing value stays null instead
     * of becoming 0 or false.
     */
    public static class BuoysBean {
        /**
         * url : https://www.baidu.om
         * name : google
         * type : 1
         * hotTip : true
         */

        private String icon;
        private String url;
        private String name;
        private Integer type;
        private Boolean hotTip;
        private String hotIconUrl;
        private Integer position;
        /**
         * Kept as one raw String, which this class does not parse.
         */
        private String extendConfiguration;
        private Integer hotType;
        private Integer msgId;

        public String getExtendConfiguration() {
            return extendConfiguration;
        }

        public String getHotIconUrl() {
            return hotIconUrl;
        }

        /**
         * Returns null when unset, and writing if (bean.getHotTip()) on a null value throws
         * NullPointerException while unboxing, so test it with Boolean.TRUE.equals instead.
         */
        public Boolean getHotTip() {
            return hotTip;
        }

        public Integer getHotType() {
            return hotType;
        }

        public String getIcon() {
            return icon;
        }

        public Integer getMsgId() {
            return msgId;
        }

        public String getName() {
            return name;
        }

        /**
         * Also null when unset, so int p = getPosition() throws NullPointerException; check for
         * null first.
         */
        public Integer getPosition() {
            return position;
        }

        public Integer getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setExtendConfiguration(final String extendConfiguration) {
            this.extendConfiguration = extendConfiguration;
        }

        public void setHotIconUrl(final String hotIconUrl) {
            this.hotIconUrl = hotIconUrl;
        }

        public void setHotTip(final Boolean hotTip) {
            this.hotTip = hotTip;
        }

        public void setHotType(final Integer hotType) {
            this.hotType = hotType;
        }

        public void setIcon(final String icon) {
            this.icon = icon;
        }

        public void setMsgId(final Integer msgId) {
            this.msgId = msgId;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setPosition(final Integer position) {
            this.position = position;
        }

        public void setType(final Integer type) {
            this.type = type;
        }

        public void setUrl(final String url) {
            this.url = url;
        }
    }
}
