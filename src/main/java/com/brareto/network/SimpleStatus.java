package com.brareto.network;

public class SimpleStatus {
}
