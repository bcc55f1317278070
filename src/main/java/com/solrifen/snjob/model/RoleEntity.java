/*
 * Serializable holder for a user's role. It is nested in UserEntity, so it is written out along
 * with the user whenever the user is serialized.
 */
package com.solrifen.snjob.model;

import java.io.Serializable;

/**
 * 用户角色
 */
public class RoleEntity implements Serializable {

	/**
	 * A fixed serial version lets stored or passed forms still load after a rebuild, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	private String idRole;
	private String nameRole;
	private String timeInput;
	private String typeRole;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIdRole() {
		return idRole;
	}

	public void setIdRole(String idRole) {
		this.idRole = idRole;
	}

	public String getNameRole() {
		return nameRole;
	}

	public void setNameRole(String nameRole) {
		this.nameRole = nameRole;
	}

	public String getTimeInput() {
		return timeInput;
	}

	public void setTimeInput(String timeInput) {
		this.timeInput = timeInput;
	}

	public String getTypeRole() {
		return typeRole;
	}

	public void setTypeRole(String typeRole) {
		this.typeRole = typeRole;
	}
}
