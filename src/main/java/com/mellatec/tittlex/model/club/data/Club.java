/*
 * Mutable holder for one club entry. It carries a category and sub-category, each as a code and
 * name pair, plus a numeric id, an image URL and an optional nested MyClub record. Every field is
 * read and written through plain accessors that do no checks or conversion.
 */
package com.mellatec.tittlex.model.club.data;

public class Club {
    private String cate_cd;
    private String cate_name;
    /**
     * As a primitive int, club_id reads 0 until setClub_id is called, so 0 cannot be told apart
     * from an unset id.
     */
    private int club_id;
    private String img_url;
    /**
     * There is no initializer, so my_club stays null until setMy_club is called, and callers must
     * null-check before reading it.
     */
    private MyClub my_club;
    private String sub_cate_cd;
    private String sub_cate_name;

    public String getCate_cd() {
        return cate_cd;
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getClub_id() {
        return club_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public MyClub getMy_club() {
        return my_club;
    }

    public String getSub_cate_cd() {
        return sub_cate_cd;
    }

    public String getSub_cate_name() {
        return sub_cate_name;
    }

    public void setCate_cd(String cate_cd) {
        this.cate_cd = cate_cd;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setMy_club(MyClub my_club) {
        this.my_club = my_club;
    }

    public void setSub_cate_cd(String sub_cate_cd) {
        this.sub_cate_cd = sub_cate_cd;
    }

    public void setSub_cate_name(String sub_cate_name) {
        this.sub_cate_name = sub_cate_name;
    }
}
