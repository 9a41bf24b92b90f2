package com.brareto.network.config;

public abstract class Header2 {
}
