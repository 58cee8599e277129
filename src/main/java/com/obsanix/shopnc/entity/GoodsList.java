package com.obsanix.shopnc.entity;

/**
 * Type of the goods list kept by the goods list screens. No reply is bound to it yet.
 */
public class GoodsList {
}
