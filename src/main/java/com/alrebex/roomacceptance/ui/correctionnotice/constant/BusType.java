/*
 * Fixes the eight business types of correction notices, each carrying its server code and display
 * texts. Code that has a busType string from question data can compare it with the busType field
 * to find the matching constant.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.constant;

/**
 * 整改通知单的业务类型：业务代码 busType（与问题数据的 busType 相同）、页面标题 text、
 * 类型名称 description、问题戳上的简称 shortDesc 和问题戳颜色 color。
 */
public enum BusType {
    /**
     * Constants are in display order; ordinal() follows it, so inserting a constant shifts the
     * ordinals of those after it.
     */
    ZLJC("qualitycheck", "质量检查", "质量检查问题", "检", "#2D8CF0"),
    ZLZG("improvement", "质量整改", "质量整改问题", "改", "#19BE6B"),
    ZDWT("majorIssues", "重大问题", "重大问题", "重", "#ED4014"),
    PZJL("supervision", "旁站监理", "旁站监理问题", "旁", "#9A66E4"),
    SGBY("sgby", "施工报验", "施工报验问题", "报", "#FF9900"),
    JGYS("acceptance", "竣工验收", "竣工验收问题", "竣", "#2DB7F5"),
    FHYS("fhys", "分户验收", "分户验收问题", "户", "#E46CBB"),
    GZMYJ("gzmyj", "工作面移交", "工作面移交问题", "移", "#5CADFF");

    public final String busType;
    public final String text;
    public final String description;
    public final String shortDesc;
    /**
     * A "#RRGGBB" hex string, left for the caller to parse.
     */
    public final String color;

    BusType(String busType, String text, String description, String shortDesc, String color) {
        this.busType = busType;
        this.text = text;
        this.description = description;
        this.shortDesc = shortDesc;
        this.color = color;
    }
}
