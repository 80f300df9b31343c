/*
 * Holds one program row's _id, name and code, as filled by cursorToProg and returned from
 * createProg.
 */
package com.vallevo.db;

public class SourceCodeSetGet {
	
	private long id;
	private String prog_name;
	private String prog_code;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getProgName() {
		return prog_name;
	}
	public void setProgName(String prog_name) {
		this.prog_name = prog_name;
	}
	public String getProgCode() {
		return prog_code;
	}
	public void setProgCode(String prog_code) {
		this.prog_code = prog_code;
	}
}
