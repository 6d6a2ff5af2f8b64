/*
 * Holds a user's profile details. Five coded attributes, gender, family area, family members,
 * hobbies and house type, each appear as a raw string, most with an extra string field beside them
 * and each with a list of key/value DictionaryPOJO entries; address ids, location, name, birthday
 * and free-text fields round it out. Every field is set and read through unchecked getters and
 * setters, and the lists are stored and returned by reference, not copied.
 */
package com.obrinex.econetwork.bean;

import java.util.List;

public class UserDetailInfo {

    /**
     * Area, city and province ids are kept as separate strings, and location is a further
     * independent field.
     */
    private String areaId;
    private String birthday;
    private String cityId;
    /**
     * A free-form string, with no processing here.
     */
    private String completeTips;
    private String familyArea;
    /**
     * Each dictionary list is null until set, not empty, so code that loops over one must check
     * for null first.
     */
    private List<DictionaryPOJO> familyAreaDictionary;
    private String familyAreaInfo;
    private String familyMembers;
    private List<DictionaryPOJO> familyMembersDictionary;
    /**
     * gender sits beside genderName and genderDictionary; nothing here keeps the three in step, so
     * callers must update them together.
     */
    private String gender;
    private List<DictionaryPOJO> genderDictionary;
    private String genderName;
    /**
     * hobbies is a single string, and otherHobbies is kept apart from it and from
     * hobbiesDictionary.
     */
    private String hobbies;
    private List<DictionaryPOJO> hobbiesDictionary;
    /**
     * houseType follows the same pattern as gender: raw value, houseTypeInfo beside it and its own
     * dictionary list.
     */
    private String houseType;
    private List<DictionaryPOJO> houseTypeDictionary;
    private String houseTypeInfo;
    private String location;
    private String name;
    private String otherHobbies;
    private String provinceId;

    public String getAreaId() {
        return areaId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCompleteTips() {
        return completeTips;
    }

    public String getFamilyArea() {
        return familyArea;
    }

    public List<DictionaryPOJO> getFamilyAreaDictionary() {
        return familyAreaDictionary;
    }

    public String getFamilyAreaInfo() {
        return familyAreaInfo;
    }

    public String getFamilyMembers() {
        return familyMembers;
    }

    public List<DictionaryPOJO> getFamilyMembersDictionary() {
        return familyMembersDictionary;
    }

    public String getGender() {
        return gender;
    }

    public List<DictionaryPOJO> getGenderDictionary() {
        return genderDictionary;
    }

    public String getGenderName() {
        return genderName;
    }

    public String getHobbies() {
        return hobbies;
    }

    public List<DictionaryPOJO> getHobbiesDictionary() {
        return hobbiesDictionary;
    }

    public String getHouseType() {
        return houseType;
    }

    public List<DictionaryPOJO> getHouseTypeDictionary() {
        return houseTypeDictionary;
    }

    public String getHouseTypeInfo() {
        return houseTypeInfo;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getOtherHobbies() {
        return otherHobbies;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCompleteTips(String completeTips) {
        this.completeTips = completeTips;
    }

    public void setFamilyArea(String familyArea) {
        this.familyArea = familyArea;
    }

    /**
     * The list is stored as passed, so later changes to the caller's list show up here.
     */
    public void setFamilyAreaDictionary(List<DictionaryPOJO> familyAreaDictionary) {
        this.familyAreaDictionary = familyAreaDictionary;
    }

    public void setFamilyAreaInfo(String familyAreaInfo) {
        this.familyAreaInfo = familyAreaInfo;
    }

    public void setFamilyMembers(String familyMembers) {
        this.familyMembers = familyMembers;
    }

    public void setFamilyMembersDictionary(List<DictionaryPOJO> familyMembersDictionary) {
        this.familyMembersDictionary = familyMembersDictionary;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGenderDictionary(List<DictionaryPOJO> genderDictionary) {
        this.genderDictionary = genderDictionary;
    }

    public void setGenderName(String genderName) {
        this.genderName = genderName;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setHobbiesDictionary(List<DictionaryPOJO> hobbiesDictionary) {
        this.hobbiesDictionary = hobbiesDictionary;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public void setHouseTypeDictionary(List<DictionaryPOJO> houseTypeDictionary) {
        this.houseTypeDictionary = houseTypeDictionary;
    }

    public void setHouseTypeInfo(String houseTypeInfo) {
        this.houseTypeInfo = houseTypeInfo;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherHobbies(String otherHobbies) {
        this.otherHobbies = otherHobbies;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * One key/value entry of a dictionary list.
     */
    public static class DictionaryPOJO {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns only the value, so string concatenation or any code that calls toString
            // shows it; for key "1" and value "A" the result is "A", and a null value gives null.
            return this.value;
        }
    }


}
