/*
 * Groups country entries under one category string for Gson parsing; the list arrives under the
 * JSON key "data" but lands in countries, and each nested Country keeps the strings zh, eng, code
 * and name.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Country code model
 */
public class CountryCategoryModel {

    @SerializedName(value = "category")
    public String category;

    @SerializedName(value = "data")
    public List<Country> countries;

    public static class Country {

        @SerializedName(value = "zh")
        public String zh;

        @SerializedName(value = "eng")
        public String eng;

        @SerializedName(value = "code")
        public String code;

        @SerializedName(value = "name")
        public String name;

    }
}
