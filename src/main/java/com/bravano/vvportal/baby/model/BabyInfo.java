package com.bravano.vvportal.baby.model;

/**
 * The baby record of a user. state: 3 born, 2 pregnant, 1 preparing. sex: 1 boy, 2 girl. Dates are
 * epoch milliseconds; -1 (and -1 weeks or sex) means not set. rareFlags keeps the two rare-case
 * options as bits 1 and 2.
 */
public class BabyInfo implements Cloneable {
    public int userId;
    public int state;
    public long dueDate;
    public int weeks;
    public int sex;
    public long birthday;
    public String nickname;
    public String blood;
    public String avatar;
    public String remark;
    public int rareFlags;

    public BabyInfo(int userId, int state, long dueDate, int weeks, int sex, long birthday, String nickname,
                    String blood, String avatar, String remark) {
        this.userId = userId;
        this.state = state;
        this.dueDate = dueDate;
        this.weeks = weeks;
        this.sex = sex;
        this.birthday = birthday;
        this.nickname = nickname;
        this.blood = blood;
        this.avatar = avatar;
        this.remark = remark;
    }

    public boolean isBoy() {
        return sex == 1;
    }

    public boolean isGirl() {
        return sex == 2;
    }

    public boolean isRare1() {
        return (rareFlags & 1) != 0;
    }

    public void setRare1() {
        rareFlags |= 1;
    }

    public void clearRare1() {
        rareFlags &= ~1;
    }

    public boolean isRare2() {
        return (rareFlags & 2) != 0;
    }

    public void setRare2() {
        rareFlags |= 2;
    }

    public void clearRare2() {
        rareFlags &= ~2;
    }

    /** Filled in enough to show: born needs a birthday, pregnant a due date; preparing needs nothing. */
    public boolean isAvailable() {
        switch (state) {
            case 3:
                return birthday != -1;
            case 2:
                return dueDate != -1;
            case 1:
                return true;
            default:
                return false;
        }
    }

    /** A field-by-field copy, or null if cloning fails. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
