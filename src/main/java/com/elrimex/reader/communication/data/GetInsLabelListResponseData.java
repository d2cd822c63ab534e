/*
 * Holds a list of interest labels, each with a name, icon, id and selection flag; insLabelList has
 * no initializer, so it is null until set.
 */
package com.elrimex.reader.communication.data;

import java.util.List;

public class GetInsLabelListResponseData extends JSONResponseData {
    private List<LabelListResponseData> insLabelList;

    public List<LabelListResponseData> getInsLabelList() {
        return insLabelList;
    }

    public void setInsLabelList(List<LabelListResponseData> insLabelList) {
        this.insLabelList = insLabelList;
    }

    /**
     * Does not implement IResponseData, unlike the entry classes of sibling responses; isSelected
     * starts false and the tag fields start as empty strings.
     */
    public class LabelListResponseData {
        private boolean isSelected;
        private String tag_name = "";
        private String tag_icon = "";
        private String tag_id = "";

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * The setter is named setSelected and pairs with isSelected, so the bean property is
         * selected.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag_icon() {
            return tag_icon;
        }

        public void setTag_icon(String tag_icon) {
            this.tag_icon = tag_icon;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }
    }
}
