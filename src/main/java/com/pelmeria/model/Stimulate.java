/*
 * Plain holder pairing a numeric id with a display name; ExtraDialog creates one for each
 * frequency label.
 */
package com.pelmeria.model;

public class Stimulate {
	private int stimulateid;
	private String stimulatename;
	
	public int getStimulateid(){
		return stimulateid;
	}
	public void setStimulateid(int id){
		this.stimulateid = id;
	}
	public String getStimulatename(){
		return stimulatename;
	}
	public void setStimulatename(String name){
		this.stimulatename = name; 
	}
}
