package com.brareto.network;

public class BusinessStatus {
}
