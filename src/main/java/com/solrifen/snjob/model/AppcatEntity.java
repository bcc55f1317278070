/*
 * Plain holder for one app category: five string fields with pass-through getters and setters. No
 * field has an initializer, so every getter returns null until its setter runs. The setters do no
 * validation, so empty or null values are stored as given.
 */
package com.solrifen.snjob.model;

public class AppcatEntity {

	private String description;
	private String baseimagesrc;
	private String imagesrc;
	private String nameAppcat;
	private String idAppcat;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBaseimagesrc() {
		return baseimagesrc;
	}

	public void setBaseimagesrc(String baseimagesrc) {
		this.baseimagesrc = baseimagesrc;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getNameAppcat() {
		return nameAppcat;
	}

	public void setNameAppcat(String nameAppcat) {
		this.nameAppcat = nameAppcat;
	}

	public String getIdAppcat() {
		return idAppcat;
	}

	public void setIdAppcat(String idAppcat) {
		this.idAppcat = idAppcat;
	}

}
