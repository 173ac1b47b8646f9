/*
 * Read-only home-category tree with three nested levels. A category holds its param type and a
 * list of titled ParamContentBean groups, and each group holds ContentBean entries with a code, a
 * name and an image. Every class in the tree implements Serializable, so adding a field whose type
 * is not Serializable at any level would make serialization fail at runtime. The toString methods
 * print each level, but ContentBean leaves out imageUrl and ParamContentBean leaves out
 * imgDisplayType.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One home category of getSerchindustry (317): paramType 1 theme, 2 destination, 3 hotel type.
 * The list travels to MainMroeActivity as the "dataBean" extra, so every level is Serializable.
 */
public class ExchangePlatformEntity implements Serializable {
    private String paramType;
    private List<ParamContentBean> paramContent;

    public String getParamType() {
        return paramType;
    }

    public List<ParamContentBean> getParamContent() {
        return paramContent;
    }

    @Override
    public String toString() {
        // Relies on the nested toString methods, because List.toString calls toString on each
        // element.
        return "ExchangePlatformEntity{paramType=" + paramType + ", paramContent=" + paramContent + "}";
    }

    /**
     * A titled group inside one category. Besides its entries it holds imgDisplayType, which is
     * kept as text.
     */
    public static class ParamContentBean implements Serializable {
        private String title;
        private String imgDisplayType;
        private List<ContentBean> content;

        public String getTitle() {
            return title;
        }

        public String getImgDisplayType() {
            return imgDisplayType;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "{title=" + title + ", content=" + content + "}";
        }

        /**
         * Leaf entry of the tree with no further nesting: a code, a name and an image url.
         */
        public static class ContentBean implements Serializable {
            private String paramCode;
            private String paramName;
            private String imageUrl;

            public String getParamCode() {
                return paramCode;
            }

            public String getParamName() {
                return paramName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            @Override
            public String toString() {
                return "{paramCode=" + paramCode + ", paramName=" + paramName + "}";
            }
        }
    }
}
