package com.brareto.route.bean;

public enum PayType {
}
