/*
 * A configurable Axis client stub that sends one RPC operation to a SOAP endpoint and returns the
 * result element from the reply. Callers set the operation name, namespace, endpoint and optional
 * header, build the body from getParamsRoot, and pass it to process. process either reuses one
 * lazily built Call or builds a fresh Call each time. createCall turns the stub's settings into
 * Call parameters and fills in defaults for the SOAP action and result tag. Connection and other
 * failures reach callers as WebServiceException with a type code.
 */
package com.lanrelor.webservice.client;

import com.lanrelor.webservice.Client;
import com.lanrelor.webservice.exception.WebServiceException;
import com.lanrelor.webservice.exception.WebServiceExceptionType;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.message.RPCElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.soap.SOAPConstants;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Any AxisFault thrown while building the Call is a RemoteException, so process reports it as
 * CAN_NOT_CONNECT_SERVICE.
 */
public class ClientStub extends Stub implements Client {

	private static Logger logger = Logger.getLogger(ClientStub.class);

	// 接口地址默认命名空间
	private String defaultNameSpace = "http://tempuri.org/";
	// soap action
	private String soapAction = null;
	/**
	 * Passed to every Call that createCall builds, which controls whether the SOAP action header
	 * is sent.
	 */
	private boolean isUseSOAPAction = true;
	// 调用的接口方法
	private String oprationName = null;
	// 准备调用
	private Call cachedCall = null;
	// 是否支持call池
	private boolean useCallCache = false;
	// 返回结果节点的名称
	private String resultTagName = null;
	// 服务地址
	private String targetEndpointAddress = null;
	// 返回某个服务的具体类别
	private Class<?> returnType = Element.class;
	// 返回类型的类名
	private String returnClass;
	// soap header
	private SOAPHeaderElement header;

	public String getTargetEndpointAddress() {
		return targetEndpointAddress;
	}

	public void setTargetEndpointAddress(String targetEndpointAddress) {
		this.targetEndpointAddress = targetEndpointAddress;
	}

	/**
	 * 获得Call行为 如果 cachedCall == null, 则创建新的Call行为
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public Call getCachedCall() throws RemoteException {
		// The Call is built once from the settings at that moment, so later changes to the header,
		// endpoint or operation do not reach a cached Call.
		if (this.cachedCall == null) {
			this.cachedCall = this.createCall();
		}
		return this.cachedCall;
	}

	/**
	 * 获得结果的节点名称 如果resultTagName == null, 按operationName + "Result"拼凑
	 * 
	 * @return
	 */
	public String getResultTagName() {
		// The derived name is stored, so operation "GetUser" gives "GetUserResult" for good, even
		// if the operation name is changed later.
		if (resultTagName == null) {
			resultTagName = oprationName + "Result";
		}
		return resultTagName;
	}

	public void setResultTagName(String resultTagName) {
		this.resultTagName = resultTagName;
	}

	@Override
	public String getDefaultNameSpace() {
		return defaultNameSpace;
	}

	public void setDefaultNameSpace(String defaultNameSpace) {
		this.defaultNameSpace = defaultNameSpace;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public boolean isUseSOAPAction() {
		return isUseSOAPAction;
	}

	public void setUseSOAPAction(boolean isUseSOAPAction) {
		this.isUseSOAPAction = isUseSOAPAction;
	}

	@Override
	public String getOprationName() {
		return oprationName;
	}

	public void setOprationName(String oprationName) {
		this.oprationName = oprationName;
	}

	/**
	 * A null name is ignored; an unknown class only logs a warning and leaves the previous return
	 * type and class name in place.
	 */
	public void setReturnClass(String returnClass) {

		try {
			if (returnClass != null) {
				this.returnType = Class.forName(returnClass);
				this.returnClass = returnClass;
			}
		} catch (ClassNotFoundException e) {
			logger.warn("return class set error: " + returnClass);
		}
	}

	public String getReturnClass() {
		return returnClass;
	}

	/**
	 * Type mapping version 1.2 is set on the service that every Call from this stub is created
	 * from.
	 */
	public ClientStub() {

		if (super.service == null) {
			super.service = new Service();
		}

		((Service) super.service).setTypeMappingVersion("1.2");
	}

	/**
	 * 创建一个新的Call行为
	 * 
	 * @return
	 * @throws RemoteException
	 */
	private Call createCall() throws RemoteException {

		try {
			if (super.service == null) {
				super.service = new Service();
			}
			// The Call starts from the settings the Axis Stub base class cached, and the stub's
			// own settings are applied on top of them.
			Call _call = super._createCall();
			if (super.maintainSessionSet) {
				_call.setMaintainSession(super.maintainSession);
			}
			if (super.cachedUsername != null) {
				_call.setUsername(super.cachedUsername);
			}
			if (super.cachedPassword != null) {
				_call.setPassword(super.cachedPassword);
			}
			if (super.cachedEndpoint != null) {
				_call.setTargetEndpointAddress(super.cachedEndpoint);
			}
			if (super.cachedTimeout != null) {
				_call.setTimeout(super.cachedTimeout);
			}
			if (super.cachedPortName != null) {
				_call.setPortName(super.cachedPortName);
			}
			if (header != null) {
				_call.addHeader(header);
			}
			Enumeration<?> keys = super.cachedProperties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				_call.setProperty(key, super.cachedProperties.get(key));
			}

			// 初始化_call
			if (this.oprationName != null && this.defaultNameSpace != null) {

				_call.setUseSOAPAction(isUseSOAPAction);

				if (null == this.soapAction) {
					this.soapAction = this.defaultNameSpace + this.oprationName;
				}

				// Set after the base class endpoint, so this address wins when both are present.
				if (this.targetEndpointAddress != null) {
					_call.setTargetEndpointAddress(this.targetEndpointAddress);
				}

				_call.setSOAPActionURI(this.soapAction);

				_call.setOperationName(new QName(this.defaultNameSpace,
						this.oprationName));

				// A null encoding style leaves the body without an RPC encoding style.
				_call.setEncodingStyle(null);

				_call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
				_call.setReturnClass(this.returnType);

				this.setRequestHeaders(_call);
				this.setAttachments(_call);
			} else {
				// This fault is caught just below and wrapped again with a generic message.
				throw new AxisFault(
						"Failure trying to update the Call object params, because oprationName or defaultNameSpace is null");
			}

			return _call;

		} catch (Throwable _t) {
			throw new AxisFault("Failure trying to get the Call object", _t);
		}
	}

	@Override
	public Element process(RPCElement params) throws WebServiceException {

		try {

			// With the cache off, every request gets a new Call that reflects the current
			// settings.
			Call call = useCallCache ? getCachedCall() : createCall();
			call.invoke(params);

			SOAPEnvelope envelope = call.getResponseMessage().getSOAPEnvelope();
			NodeList nodes = envelope
					.getElementsByTagName(this.getResultTagName());

			// When the envelope search finds nothing, the search is repeated inside the first body
			// element only.
			if (nodes == null || nodes.getLength() <= 0) {

				SOAPBodyElement body = envelope.getFirstBody();
				nodes = body.getElementsByTagName(this.getResultTagName());
			}

			// An empty but non-null list still reaches item(0), which returns null for a list with
			// no items.
			if (nodes == null) {
				return null;
			}
			return (Element) nodes.item(0);
		} catch (RemoteException e) {
			logger.error(e);
			throw new WebServiceException(
					WebServiceExceptionType.CAN_NOT_CONNECT_SERVICE,
					e.getMessage());
		} catch (Exception e) {
			logger.error(e);
			throw new WebServiceException(
					WebServiceExceptionType.UNKNOWN_ERROR, e.getMessage());
		}
	}

	@Override
	public RPCElement getParamsRoot() {

		// The root element is named after the operation and placed in the default namespace,
		// matching the operation QName the Call uses.
		RPCElement root = new RPCElement(oprationName);
		root.setNamespaceURI(defaultNameSpace);

		return root;
	}

	@Override
	public void setHeader(SOAPHeaderElement header) {
		// Only Calls created after this point carry the header.
		this.header = header;
	}
}
