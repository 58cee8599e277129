/*
 * Serializable store record holding an id, name, address, icon, map coordinate, service codes, an
 * appointment count and a distance. Its setters and getters use shorter names than the fields they
 * access.
 */
package com.obsanix.shopnc.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class Shop implements Serializable {

  private static final long serialVersionUID = 1L;
  private String store_id;
  private String store_name;
  private LatLng latlng;
  private String store_avatar;
  private String live_store_address;
  private int[] service;
  private int now_appoint;
  private int distance;

  public void setId(String id) {
    this.store_id = id;
  }

  public void setName(String name) {
    this.store_name = name;
  }

  public void setAddress(String address) {
    this.live_store_address = address;
  }
  
  /**
   * The coordinates are kept only as the LatLng object built here, and getLocation returns that
   * object.
   */
  public void setLatLng(Double lat, Double lng) {
	  this.latlng = new LatLng(lat, lng);
  }
  
  public void setIcon(String icon) {
	  this.store_avatar = icon;
  }
  
  /**
   * The array reference is stored as given, so later changes to the caller's array show through
   * getServices.
   */
  public void setServices(int[] services) {
	  this.service = services;
  }
  
  public void setAppoint(int appoint) {
	  this.now_appoint = appoint;
  }

  public void setDistance(int distance) {
	  this.distance = distance;
  }

  public String getId() {
    return this.store_id;
  }

  public String getName() {
    return this.store_name;
  }

  public String getAddress() {
    return this.live_store_address;
  }

  public LatLng getLocation() {
	  return this.latlng;
  }
  
  public String getIcon() {
	  return this.store_avatar;
  }

  public int getAppoint() {
	  return this.now_appoint;
  }

  public int getDistance() {
	  return this.distance;
  }
  
  public int[] getServices() {
	  return this.service;
  }
}
