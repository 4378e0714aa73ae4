/*
 * Represents one navigation entry with a name, a numeric type, a content string and a template id,
 * read by Gson and serializable for passing between components. The Type constants name two known
 * type values, and isMenu and isRichText test against them.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 菜单和富文本实体类
 */
public class BookInfoNav implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private int type;

    @SerializedName("content")
    private String content;

    @SerializedName("temp_id")
    private int tempId;

    /**
     * Menu is 5 and RichText is 6. SOURCE retention means the annotation exists only at compile
     * time; the entry stores the plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int Menu = 5;
        int RichText = 6;
    }

    public BookInfoNav(String name, int type, String content, int tempId) {
        this.name = name;
        this.type = type;
        this.content = content;
        this.tempId = tempId;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public int getTempId() {
        return tempId;
    }

    public int getType() {
        return type;
    }

    /**
     * Any type other than 5 or 6 makes both isMenu and isRichText false.
     */
    public boolean isMenu() {
        return type == Type.Menu;
    }

    public boolean isRichText() {
        return type == Type.RichText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTempId(int tempId) {
        this.tempId = tempId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
