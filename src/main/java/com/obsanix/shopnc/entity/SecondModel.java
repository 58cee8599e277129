package com.obsanix.shopnc.entity;

/**
 * One order of the order_list that FirstModel holds.
 */
public class SecondModel {
}
