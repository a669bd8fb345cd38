package com.pelvevo;

public class DataBindingInfo {
}
