package com.obsanix.shopnc.entity;

/**
 * The member that UserInfoUtils.saveUserInfo is handed.
 */
public class UserModel {
}
