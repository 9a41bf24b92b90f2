package com.lansosdk.box;

public class DataLayer {
}
