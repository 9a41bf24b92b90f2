package com.brareto.route.bean;

public class TimelineMedia {
}
