package com.youzan.analytics;

/* package */ interface TrackerProvider {

}
