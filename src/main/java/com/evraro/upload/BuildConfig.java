package com.evraro.upload;

public final class BuildConfig {
}
