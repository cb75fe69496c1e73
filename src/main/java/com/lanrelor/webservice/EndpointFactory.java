/*
 * Builds Endpoints from annotated configuration classes found on the classpath. init scans each
 * base package for concrete, independent classes that carry WebServiceClientConfigure.
 * loadConfigure instantiates each such class, and getClient reflects its fields into a ClientStub.
 * The stub is wrapped in an Endpoint and stored under the annotation's key. The parser,
 * returnClass, useNamespace, headerGenerator and scan settings are read during init, so they must
 * be set before it runs. getEndpoint looks up the result by key, and a later class with the same
 * key replaces an earlier one.
 */
package com.lanrelor.webservice;

import com.lanrelor.webservice.client.ClientStub;
import com.lanrelor.webservice.exception.WebServiceException;
import com.lanrelor.webservice.exception.WebServiceExceptionType;
import com.lanrelor.webservice.parser.WebServiceParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.classreading.SimpleMetadataReaderFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.SystemPropertyUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public class EndpointFactory {
	public final static Class CONF_CLASS = WebServiceClientConfigure.class;
	public final static Logger LOG = Logger.getLogger(EndpointFactory.class);

	// Each entry may hold ${...} system-property placeholders, which init resolves before turning
	// dots into slashes.
	private String[] basePakages = new String[] { "com.lanrelor.webservice.client.configure" };

	private String prefix = "classpath*:";

	private String suffix = "/**/*.class";
	private WebServiceParser parser;
	private String returnClass;
	private boolean useNamespace = true;
	private SOAPHeaderGenerator headerGenerator;
	
	
	public void setHeaderGenerator(SOAPHeaderGenerator headerGenerator) {
		this.headerGenerator = headerGenerator;
	}

	public void setUseNamespace(boolean useNamespace) {
		this.useNamespace = useNamespace;
	}

	public void setParser(WebServiceParser parser) {
		this.parser = parser;
	}

	public WebServiceParser getParser() {
		return parser;
	}

	public String[] getBasePakages() {
		return basePakages;
	}

	public void setBasePakages(String[] basePakages) {
		this.basePakages = basePakages;
	}

	public String getReffix() {
		return prefix;
	}

	public void setReffix(String reffix) {
		this.prefix = reffix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setReturnClass(String returnClass) {
		this.returnClass = returnClass;
	}

	public String getReturnClass() {
		return returnClass;
	}

	private Map endpoints = new HashMap();

	// Each package is handled on its own. An IOException, or a missing key, is logged and ends
	// that package's scan, which skips its remaining resources, but the other packages are still
	// scanned.
	public void init() {
		LOG.debug("load webservice configure class with annotation : " + CONF_CLASS.getName());
		if (basePakages != null) {
			PathMatchingResourcePatternResolver pathMatchingResourcePatternResolver = new PathMatchingResourcePatternResolver();
			Resource[] resources = null;
			for (String basePackage : basePakages) {
				try {
					LOG.debug("start load webservice configure class from path : " + basePackage);
					resources = pathMatchingResourcePatternResolver.getResources(prefix + ClassUtils.convertClassNameToResourcePath(SystemPropertyUtils.resolvePlaceholders(basePackage)) + suffix);
					MetadataReaderFactory metadataReaderFactory = new SimpleMetadataReaderFactory();
					for (Resource resource : resources) {
						MetadataReader metadataReader = metadataReaderFactory.getMetadataReader(resource);
						AnnotationMetadata annotationMetadata = metadataReader.getAnnotationMetadata();
						// isConcrete rules out interfaces and abstract classes, and isIndependent
						// rules out non-static inner classes; both are needed because the class is
						// later instantiated with newInstance.
						if (annotationMetadata.isConcrete() && annotationMetadata.isIndependent()) {
							String className = annotationMetadata.getClassName();
							LOG.debug("start load webservice configure class : " + className);
							// Returns null for classes without the annotation, so those classes
							// are skipped silently.
							Map map = annotationMetadata.getAnnotationAttributes(CONF_CLASS.getName());
							if (map != null) {
								String key = (String) map.get("key");
								if (key == null) {
									throw new WebServiceException(WebServiceExceptionType.INIT_ERROR, "load  webservice configure class(" + className + ")'s annotation(" + CONF_CLASS.getName() + ") must has key value");
								}
								loadConfigure(key, className);
							}
						}
					}
					LOG.debug("end webservice configure class from path : " + basePackage);
				} catch (IOException e) {
					LOG.warn(e);
				} catch (WebServiceException e) {
					LOG.warn(e);
				}
			}
		}
	}

	// The class needs an accessible no-argument constructor. A failure to load or instantiate it
	// is logged, and no endpoint is registered for that key.
	protected void loadConfigure(String key, String className) {
		try {
			Class clazz = Class.forName(className);
			Object classInstance = clazz.newInstance();
			Endpoint endpoint = new Endpoint();
			// The client is set before the header generator, so the header is pushed to the client
			// inside setHeaderGenerator.
			endpoint.setClient(getClient(classInstance, clazz, className));
			endpoint.setKey(key);
			endpoint.setParser(parser);
			endpoint.setUseNamespace(useNamespace);
			if(headerGenerator != null){
				endpoint.setHeaderGenerator(headerGenerator);
			}
			addEndpoint(key, endpoint);
		} catch (ClassNotFoundException e) {
			LOG.warn(e);
		} catch (InstantiationException e) {
			LOG.warn(e);
		} catch (IllegalAccessException e) {
			LOG.warn(e);
		} catch (WebServiceException e) {
			LOG.warn(e);
		}
	}

	protected void addEndpoint(String key, Endpoint endpoint) {
		endpoints.put(key, endpoint);
	}

	// Only targetEndpointAddress and oprationName are mandatory, and they are looked up through
	// superclasses too; without them INIT_ERROR is thrown. Their values are converted with
	// toString. The optional fields are copied only where both the configuration class and
	// ClientStub declare them. Reflection access errors are logged and the method returns null.
	protected Client getClient(Object classInstance, Class clazz, String className) throws WebServiceException {
		try {
			Field targetEndpointAddressField = findField(clazz, "targetEndpointAddress");
			Field oprationNameField = findField(clazz, "oprationName");
			if (targetEndpointAddressField != null && oprationNameField != null) {
				targetEndpointAddressField.setAccessible(true);
				oprationNameField.setAccessible(true);
				ClientStub clientStub = new ClientStub();
				clientStub.setReturnClass(returnClass);
				clientStub.setTargetEndpointAddress(targetEndpointAddressField.get(classInstance).toString());
				clientStub.setOprationName(oprationNameField.get(classInstance).toString());
				copyField(classInstance, clazz, clientStub, "defaultNameSpace");
				copyField(classInstance, clazz, clientStub, "soapAction");
				copyField(classInstance, clazz, clientStub, "isUseSOAPAction");
				copyField(classInstance, clazz, clientStub, "useCallCache");
				copyField(classInstance, clazz, clientStub, "resultTagName");
				copyField(classInstance, clazz, clientStub, "maintainSessionSet");
				copyField(classInstance, clazz, clientStub, "cachedUsername");
				copyField(classInstance, clazz, clientStub, "cachedPassword");
				copyField(classInstance, clazz, clientStub, "cachedTimeout");
				copyField(classInstance, clazz, clientStub, "cachedPortName");
				copyField(classInstance, clazz, clientStub, "cachedProperties");
				return clientStub;
			} else {
				throw new WebServiceException(WebServiceExceptionType.INIT_ERROR, "load  webservice configure class(" + className + ")'s annotation(" + CONF_CLASS.getName() + ") must has targetEndpointAddress and oprationName field");
			}
		} catch (IllegalArgumentException e) {
			LOG.warn(e);
		} catch (IllegalAccessException e) {
			LOG.warn(e);
		}
		return null;
	}

	// Copies the named field from the configure instance onto the client when both declare it
	private static void copyField(Object classInstance, Class clazz, Client client, String fieldName) {
		// Any reflection failure, such as incompatible field types, is logged, and the stub keeps
		// its own default for that field.
		try {
			Field source = findField(clazz, fieldName);
			Field target = findField(client.getClass(), fieldName);
			if (source == null || target == null) {
				return;
			} else {
				source.setAccessible(true);
				target.setAccessible(true);
				target.set(client, source.get(classInstance));
			}
		} catch (Exception e) {
			LOG.warn(e.getMessage());
		}
	}

	// An unknown key, including null, raises NO_SUCH_ENDPOINT rather than returning null.
	public Endpoint getEndpoint(String key) throws WebServiceException {
		if (endpoints != null) {
			Endpoint endpoint = (Endpoint) endpoints.get(key);
			if (endpoint != null) {
				return endpoint;
			}
		}
		throw new WebServiceException(WebServiceExceptionType.NO_SUCH_ENDPOINT, "no such endpoint");
	}

	// Walks from the class up through its superclasses and returns the first declared field with
	// that name, private ones included, so a subclass field shadows an inherited one. A
	// SecurityException counts as not found, and null is returned when no class declares the
	// field.
	private static Field findField(Class<?> clazz, String name) {
		Class<?> searchType = clazz;
		while (searchType != null) {
			Field field=null;
			try {
				field = searchType.getDeclaredField(name);
			} catch (SecurityException e) {
			} catch (NoSuchFieldException e) {
			}
			if (field != null) {
				return field;
			}
			searchType = searchType.getSuperclass();
		}
		return null;
	}
}
