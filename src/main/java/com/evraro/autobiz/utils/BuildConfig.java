package com.evraro.autobiz.utils;

public class BuildConfig {
}
