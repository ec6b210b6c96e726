/*
 * Mutable profile record with birth year, country, handicap, height, weight, image URL, nickname,
 * sex and type. Each field has a plain getter and setter, and toString renders all nine fields in
 * one line.
 */
package com.mellatec.tittlex.model.my.data;

public class Profile {
    private int birth_year;
    private String country;
    /**
     * handicap is a float, so fractional values such as 12.5 are kept. It reads 0.0 until set, as
     * birth_year reads 0.
     */
    private float handicap;
    /**
     * height and weight are Strings with no unit attached or parsed here. A value like "180"
     * carries no unit by itself.
     */
    private String height;
    private String img_url;
    private String nickname;
    private String sex;
    private String type;
    private String weight;

    public int getBirth_year() {
        return birth_year;
    }

    public String getCountry() {
        return country;
    }

    public float getHandicap() {
        return handicap;
    }

    public String getHeight() {
        return height;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getWeight() {
        return weight;
    }

    public void setBirth_year(int birth_year) {
        this.birth_year = birth_year;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHandicap(float handicap) {
        this.handicap = handicap;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Fields are printed in a different order from their declarations. String fields are wrapped
     * in single quotes and numbers are not. A null nickname prints as nickname='null', and a fresh
     * instance shows birth_year=0 and handicap=0.0.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "img_url='" + img_url + '\'' +
                ", nickname='" + nickname + '\'' +
                ", country='" + country + '\'' +
                ", birth_year=" + birth_year +
                ", sex='" + sex + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", type='" + type + '\'' +
                ", handicap=" + handicap +
                '}';
    }
}
