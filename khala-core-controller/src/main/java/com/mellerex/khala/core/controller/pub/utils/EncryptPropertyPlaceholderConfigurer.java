/*
 * Spring placeholder configurer that decrypts the values of properties named in a comma-separated
 * list given to the constructor, before placeholders are resolved. Each loaded property passes
 * through convertProperties: listed names have their trimmed value run through
 * RC2Cryption.decrypt, then every value goes through convertProperty and is written back under the
 * same name.
 */
package com.mellerex.khala.core.controller.pub.utils;

import com.mellerex.khala.common.utils.crypt.RC2Cryption;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class EncryptPropertyPlaceholderConfigurer extends
		PropertyPlaceholderConfigurer {
	private String encryptPropNames;

	public EncryptPropertyPlaceholderConfigurer(String encryptPropNames) {
		// A null list is rejected at construction, so isEncryptProp always has a string to split.
		Validate.notNull(encryptPropNames, "Encryptor Property cannot be null");
		this.encryptPropNames = encryptPropNames;
	}

	@Override
	protected void convertProperties(Properties props) {
		Enumeration<?> propertyNames = props.propertyNames();
		while (propertyNames.hasMoreElements()) {
			String propertyName = (String) propertyNames.nextElement();
			String propertyValue = props.getProperty(propertyName);
			if (isEncryptProp(propertyName)) {
				propertyValue = RC2Cryption.decrypt(propertyValue.trim());
			}
			String convertedValue = convertProperty(propertyName, propertyValue);
			props.setProperty(propertyName, convertedValue);
		}
	}

	/**
	 * encryptPropNames is a comma-separated list of whole names. With "db.user,db.password", only
	 * "db.user" and "db.password" count as encrypted, not "user".
	 */
	private boolean isEncryptProp(String propertyName) {
		if (encryptPropNames != null
				&& Arrays.asList(encryptPropNames.trim().split("\\s*,\\s*")).contains(propertyName))
			return true;
		return false;
	}
}
