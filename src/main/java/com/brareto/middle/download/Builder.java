package com.brareto.middle.download;

public class Builder {
}
