/*
 * Holds one field's mapping: its section name, field name, tb field name and grid mapping, all set
 * at construction and read back through getters.
 */
package com.ixleto.payments.common.util;

public class InterfaceDetails {
	
	private String sectionName;
	private String fieldName;
	private String tbFieldName;
	private String mapToGrid;
	private Object tbFieldMap;
	
	
	/**
	 * Values are set once here; the class has no setters, so instances do not change after
	 * construction.
	 */
	public InterfaceDetails(String sectionName, String fieldName,
			String tbFieldName, String mapToGrid) {
		super();
		this.sectionName = sectionName;
		this.fieldName = fieldName;
		this.tbFieldName = tbFieldName;
		this.mapToGrid = mapToGrid;
		this.tbFieldMap = tbFieldMap;
	}
	
	public String getSectionName() {
		return sectionName;
	}
	public String getFieldName() {
		return fieldName;
	}
	public String getTbFieldName() {
		return tbFieldName;
	}
	public String getMapToGrid() {
		return mapToGrid;
	}
	public Object getTbFieldMap() {
		return tbFieldMap;
	}
	
	
}
