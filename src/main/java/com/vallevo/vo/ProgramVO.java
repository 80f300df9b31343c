package com.vallevo.vo;

/**
 * One program as SourceCodeDataSource lists it for a language: name, program code, source and
 * language code.
 */
public class ProgramVO {

	private String progname;
	private String programcode;
	private String progsource;
	private String langcode;

	public String getProgname() {
		return progname;
	}

	public void setProgname(String progname) {
		this.progname = progname;
	}

	public String getProgramcode() {
		return programcode;
	}

	public void setProgramcode(String programcode) {
		this.programcode = programcode;
	}

	public String getProgsource() {
		return progsource;
	}

	public void setProgsource(String progsource) {
		this.progsource = progsource;
	}

	public void setLangcode(String langcode) {
		this.langcode = langcode;
	}
}
