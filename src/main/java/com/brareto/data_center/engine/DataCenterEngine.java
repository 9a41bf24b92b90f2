package com.brareto.data_center.engine;

public class DataCenterEngine {
}
