package alma.sourcecat;

import alma.sourcecat.dao.annotation.Rpc;
import alma.sourcecat.model.Type;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcController;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.serializer.MapSerializer;
import org.apache.xmlrpc.serializer.TypeSerializer;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.webserver.WebServer;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.xml.sax.SAXException;

/**
 * The start: loads the Spring context and serves the methods of the bean sourceCatDao that are
 * marked @Rpc, on it or on the interface method that it implements, over plain XML-RPC under the
 * handler name "sourcecat".
 */
public final class SourceCatServer {

	private static final Log LOG = LogFactory.getLog(SourceCatServer.class);

	/** The handler name: a caller calls sourcecat.ping, say. */
	public static final String HANDLER = "sourcecat";

	private SourceCatServer() {
	}

	/**
	 * @param args the port to serve on
	 */
	public static void main(String[] args) throws Exception {
		// With no argument this throws ArrayIndexOutOfBoundsException, and with a non-number
		// NumberFormatException, before anything starts.
		WebServer server = start(Integer.parseInt(args[0]));
		LOG.info("serving " + HANDLER + " over XML-RPC on port " + server.getPort());
	}

	/**
	 * Start serving on the port; 0 takes a free one.
	 */
	public static WebServer start(int port) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("sourcecat-context.xml");
		// Closes the context, and so its beans, when the JVM exits.
		context.registerShutdownHook();
		Object dao = context.getBean("sourceCatDao");
		PropertyHandlerMapping mapping = new PropertyHandlerMapping() {
			@Override
			protected boolean isHandlerMethod(Method method) {
				// A method becomes callable only if the default mapping accepts it and it carries
				// @Rpc. findAnnotation also looks on the interface methods the class implements,
				// so @Rpc may sit on the DAO interface.
				return super.isHandlerMethod(method) && AnnotationUtils.findAnnotation(method, Rpc.class) != null;
			}
		};
		// Every call goes to the one bean.
		mapping.setRequestProcessorFactoryFactory(type -> request -> dao);
		// The methods are found on the class, and the instance comes from the factory set above.
		// That factory must be set first, because addHandler uses it while registering.
		mapping.addHandler(HANDLER, dao.getClass());
		WebServer server = new WebServer(port);
		XmlRpcServer xmlRpcServer = server.getXmlRpcServer();
		xmlRpcServer.setHandlerMapping(mapping);
		// Must be set before start so that every response goes through it.
		xmlRpcServer.setTypeFactory(new BeanTypeFactory(xmlRpcServer));
		server.start();
		return server;
	}

	/**
	 * Sends each model bean as a struct of its non-null properties, and a Type's id and name under
	 * Type.XMLRPC_ID and Type.XMLRPC_NAME, for Type.convertResponse.
	 */
	private static class BeanTypeFactory extends TypeFactoryImpl {

		BeanTypeFactory(XmlRpcController controller) {
			super(controller);
		}

		@Override
		public TypeSerializer getSerializer(XmlRpcStreamConfig config, Object object) throws SAXException {
			// Only classes in exactly the package of Type become structs. Null, subpackages and
			// everything else go to the default serializers.
			if (object == null || !Type.class.getPackageName().equals(object.getClass().getPackageName())) {
				return super.getSerializer(config, object);
			}
			MapSerializer structSerializer = new MapSerializer(this, config);
			// A new struct is built for each write. Its values go back through this factory, so
			// model beans nested in a bean also become structs.
			return (handler, bean) -> structSerializer.write(handler, struct(bean));
		}

		private static Map<String, Object> struct(Object bean) {
			Map<String, Object> struct = new HashMap<String, Object>();
			// A Type sends only its id and name, under the keys that Type.convertResponse reads,
			// and none of its other properties.
			if (bean instanceof Type) {
				struct.put(Type.XMLRPC_ID, ((Type) bean).getId());
				struct.put(Type.XMLRPC_NAME, ((Type) bean).getName());
				return struct;
			}
			BeanWrapper wrapper = new BeanWrapperImpl(bean);
			for (PropertyDescriptor property : wrapper.getPropertyDescriptors()) {
				Object value = wrapper.getPropertyValue(property.getName());
				// Null values are left out, as plain XML-RPC has no nil value. "class" is left out
				// because every object has getClass.
				if (value != null && !"class".equals(property.getName())) {
					struct.put(property.getName(), value);
				}
			}
			return struct;
		}
	}
}
