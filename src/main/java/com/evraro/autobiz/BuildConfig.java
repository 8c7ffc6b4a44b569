package com.evraro.autobiz;

public final class BuildConfig {
}
