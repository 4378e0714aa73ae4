/*
 * Models one chapter node of a book's table of contents. Gson fills the server fields, while the
 * fields marked with @Expose turned off both ways are built afterwards to form a tree. addChild
 * and setParent link the nodes, and setMenuLevelCount records the deepest menu level seen.
 * addLessonId splits lesson_files into id strings, which addLesson then resolves against the
 * book's lesson map. addLessonId must run first; otherwise lessonIdList is null and addLesson
 * leaves an empty lessonList.
 */
package com.bravano.vvportal.training.datasource;

import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravano.vvportal.logs.ErrorLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class BookInfoItem implements MultiItemEntity {

    /**
     * 服务端 json 中 item 的 id 字段
     */
    @SerializedName("id")
    private int id;

    /**
     * 服务端 json 中 item 的 cate_name 字段
     */
    @SerializedName("cate_name")
    private String cateName;

    /**
     * 服务端 json 中 item 的 pid 字段
     */
    @SerializedName("pid")
    private int pId;

    /**
     * 服务端 json 中 item 的 level_num 字段
     */
    @SerializedName("level_num")
    private int levelNum;

    /**
     * 服务端 json 中 item 的 order_num 字段
     */
    @SerializedName("order_num")
    private int orderNum;

    /**
     * 服务端 json 中 item 的 category_cover 字段
     */
    @SerializedName("category_cover")
    private String categoryCover;

    /**
     * 服务端 json 中 item 的 course_temple_id 字段
     */
    @SerializedName("course_temple_id")
    private int courseTemplateId;

    /**
     * 服务端 json 中 item 的 category_type 字段
     */
    @SerializedName("category_type")
    private int categoryType;

    /**
     * 服务端 json 中 item 的 lesson_files 字段
     */
    @SerializedName("lesson_files")
    private String lessonFiles;

    /**
     * 服务端 json 中 item 的 service_id 字段
     */
    @SerializedName("service_id")
    private int serviceId;

    /**
     * 服务端 json 中 item 的 service_type 字段
     */
    @SerializedName("service_type")
    private int serviceType;

    /**
     * 菜单层级，服务端 json 中 item 的 level 字段
     */
    @SerializedName("level")
    private int levelInt;

    /**
     * 子菜单课程，根据 lessonIdList 中的课程ID 从课程表中取出
     */
    @Expose(serialize = false, deserialize = false)
    private ArrayList<BookInfoLesson> lessonList;

    /**
     * 逗号分隔的课程ID字符串分割出来的课程号数组
     * 用于创建 lessonList 用的
     */
    @Expose(serialize = false, deserialize = false)
    private ArrayList<String> lessonIdList;

    /**
     * 菜单字段，用于构造菜单（树形结构的菜单）
     */
    //父级菜单
    @Expose(serialize = false, deserialize = false)
    private BookInfoItem parentItem;

    //当前菜单包含的子级菜单
    @Expose(serialize = false, deserialize = false)
    private Set<BookInfoItem> childrenItem;

    /**
     * 当前item属于几级菜单
     */
    @Expose(serialize = false, deserialize = false)
    private int menuLevelCount;

    /**
     * The constants 2, 3 and 4 are the values that levelCountTwo, levelCountThree and
     * levelCountFour test against menuLevelCount. SOURCE retention means the annotation exists
     * only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuLevelCount {
        int Two = 2;
        int Three = 3;
        int Four = 4;
    }

    /**
     * Builds a placeholder item whose cateName joins "fakeItem-", a random UUID and the current
     * millis. Because cateName takes part in equals, two placeholders built with the same id still
     * differ, and both can sit in one child set. Every other int field stays 0, so hasParent is
     * false.
     */
    public BookInfoItem(int id) {
        this.id = id;
        this.cateName = "fakeItem-" + UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    /**
     * Like a Gson-parsed item, an item built here has null lessonList, lessonIdList, parentItem
     * and childrenItem and a menuLevelCount of 0 until the tree-building methods run.
     */
    public BookInfoItem(int id, String cateName, int pId, int levelNum, int orderNum, String categoryCover, int courseTemplateId, int categoryType, String lessonFiles, int serviceId, int serviceType, int levelInt) {
        this.id = id;
        this.cateName = cateName;
        this.pId = pId;
        this.levelNum = levelNum;
        this.orderNum = orderNum;
        this.categoryCover = categoryCover;
        this.courseTemplateId = courseTemplateId;
        this.categoryType = categoryType;
        this.lessonFiles = lessonFiles;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.levelInt = levelInt;
    }

    /**
     * 添加一个子 目录章节
     *
     * @param bookInfoItem 子目录
     */
    public void addChild(BookInfoItem bookInfoItem) {
        // The child set is created on first use, so getChildrenItemSet returns null for a leaf.
        // LinkedHashSet keeps children in insertion order and silently drops a child that equals
        // one already present.
        if (childrenItem == null) {
            childrenItem = new LinkedHashSet<>();
        }
        childrenItem.add(bookInfoItem);
    }

    /**
     * 添加子目录课程
     *
     * @param lessonMap 整本书的课程，以课程号字符串为键
     */
    public void addLesson(Map<String, BookInfoLesson> lessonMap) {
        // A new list replaces any earlier one on each call, so calling twice does not duplicate
        // lessons. With no ids, the result is an empty list rather than null, and hasLesson
        // returns false.
        lessonList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(lessonIdList)) {
            for (String id : lessonIdList) {
                // lessonMap must not be null once there are ids. An id with no entry is skipped,
                // so lessons come out in lesson_files order. For example, ids "3","9","5" with no
                // key "9" give the lessons for 3 then 5.
                BookInfoLesson lesson = lessonMap.get(id);
                if (lesson != null) {
                    lessonList.add(lesson);
                }
            }
        }
    }

    public void addLessonId(String lessonFiles) {
        lessonIdList = new ArrayList<>();
        // A null value, an empty string and the literal text "null" all leave an empty id list.
        if (!TextUtils.isEmpty(lessonFiles) && !lessonFiles.equals("null")) {
            // String.split keeps inner empty pieces and drops trailing ones. So "12,,7," becomes
            // "12", "", "7". Ids stay as raw strings, so " 7" with a space would not match the key
            // "7".
            String[] lessonIdArray = lessonFiles.split(",");
            for (String id : lessonIdArray) {
                try {
                    lessonIdList.add(id);
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain BookInfoItem.
        if (o == null || BookInfoItem.class != o.getClass()) return false;
        BookInfoItem item = (BookInfoItem) o;
        // Eleven server fields are compared. levelInt, the lesson lists, the parent, the children
        // and menuLevelCount are not, so two items that differ only in those are equal.
        return id == item.id &&
                pId == item.pId &&
                levelNum == item.levelNum &&
                orderNum == item.orderNum &&
                courseTemplateId == item.courseTemplateId &&
                categoryType == item.categoryType &&
                serviceId == item.serviceId &&
                serviceType == item.serviceType &&
                Objects.equals(cateName, item.cateName) &&
                Objects.equals(categoryCover, item.categoryCover) &&
                Objects.equals(lessonFiles, item.lessonFiles);
    }

    public String getCateName() {
        return cateName;
    }

    public String getCategoryCover() {
        return categoryCover;
    }

    public int getCategoryType() {
        return categoryType;
    }

    /**
     * Returns the live set, not a copy, or null if addChild was never called.
     */
    public Set<BookInfoItem> getChildrenItemSet() {
        return childrenItem;
    }

    public int getCourseTemplateId() {
        return courseTemplateId;
    }

    public int getId() {
        return id;
    }

    public String getLessonFiles() {
        return lessonFiles;
    }

    public ArrayList<String> getLessonIdList() {
        return lessonIdList;
    }

    public ArrayList<BookInfoLesson> getLessonList() {
        return lessonList;
    }

    public int getLevelInt() {
        return levelInt;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public int getMenuLevelCount() {
        return menuLevelCount;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public BookInfoItem getParentItem() {
        return parentItem;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getpId() {
        return pId;
    }

    /**
     * True only after addLesson has found at least one lesson in the map.
     */
    public boolean hasLesson() {
        return CollectionUtils.isNotEmpty(lessonList);
    }

    /**
     * A pid of 0 marks a top node with no parent; any other value counts as having one.
     */
    public boolean hasParent() {
        return pId != 0;
    }

    /**
     * Hashes the same eleven fields that equals compares. Changing any of them after the item is
     * in a hash set makes that set lose track of it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, cateName, pId, levelNum, orderNum, categoryCover, courseTemplateId, categoryType, lessonFiles, serviceId, serviceType);
    }

    /**
     * These checks read levelInt from the server "level" field, not the computed menuLevelCount.
     */
    public boolean isLevel0() {
        return levelInt == 0;
    }

    public boolean isLevel1() {
        return levelInt == 1;
    }

    public boolean isLevel2() {
        return levelInt == 2;
    }

    /**
     * Compares the computed menuLevelCount, which starts at 0, so all three checks are false until
     * setMenuLevelCount raises it.
     */
    public boolean levelCountFour() {
        return menuLevelCount == 4;
    }

    public boolean levelCountThree() {
        return menuLevelCount == 3;
    }

    public boolean levelCountTwo() {
        return menuLevelCount == 2;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCategoryCover(String categoryCover) {
        this.categoryCover = categoryCover;
    }

    public void setCategoryType(int t) {
        categoryType = t;
    }

    public void setChildrenItem(Set<BookInfoItem> childrenItem) {
        this.childrenItem = childrenItem;
    }

    public void setCourseTemplateId(int courseTemplateId) {
        this.courseTemplateId = courseTemplateId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLessonFiles(String lessonFiles) {
        this.lessonFiles = lessonFiles;
    }

    public void setLevelInt(int levelInt) {
        this.levelInt = levelInt;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public void setMenuLevelCount(int menuLevelCount) {
        // Only ever raises the stored value, so it keeps the largest level reported. Calls with 3
        // and then 2 leave 3, and a call with 0 or a negative number has no effect.
        if (menuLevelCount > this.menuLevelCount) {
            this.menuLevelCount = menuLevelCount;
        }
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Sets only the upward link. The parent's addChild is a separate call, and both are needed for
     * a two-way link.
     */
    public void setParent(BookInfoItem parent) {
        this.parentItem = parent;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    /**
     * Returns 1, which separates these rows from MenuLevel0 rows, for which getItemType returns 0.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
