/*
 * Holds the reply to the all-labels request: a list of labels, each with name, icon, id and a
 * selection flag, and a list of stage and default-tag pairs, with both lists null until their
 * setters run.
 */
package com.elrimex.reader.communication.data;

import java.util.List;

public class GetAllTagResponseData extends JSONResponseData{
	private List<LabelListResponseData> ins_label_list;
	private List<DefaultListData> default_list;

	public List<LabelListResponseData> getIns_label_list() {
		return ins_label_list;
	}

	public void setIns_label_list(List<LabelListResponseData> ins_label_list) {
		this.ins_label_list = ins_label_list;
	}

	public List<DefaultListData> getDefault_list() {
		return default_list;
	}

	public void setDefault_list(List<DefaultListData> default_list) {
		this.default_list = default_list;
	}


	/**
	 * tag_id is a String here, so ids obtained elsewhere as numbers need converting to text before
	 * they can be matched against it.
	 */
	public class LabelListResponseData implements IResponseData {
		private String tag_name = "";
		private String tag_icon = "";
		private String tag_id = "";
		private boolean isSelected;
		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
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
	/**
	 * Each entry pairs a stage with a default tag; both fields are public, also have accessors,
	 * and start empty.
	 */
	public class DefaultListData{
		public String stage = "";
		public String def_tag = "";
		public String getStage() {
			return stage;
		}
		public void setStage(String stage) {
			this.stage = stage;
		}
		public String getDef_tag() {
			return def_tag;
		}
		public void setDef_tag(String def_tag) {
			this.def_tag = def_tag;
		}
		
	}
}
