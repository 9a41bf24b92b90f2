package com.lansosdk.box;

public class ManagedResource {
}
