package communication;

/**
 * Where the game server is: its base URL comes from the artifact.server.base property, which
 * environment.properties sets.
 */
public class Paths {

	public static final String BASE_PROPERTY = "artifact.server.base";

	public static ServiceEnvironment getServiceEnvironment() {
		return new ServiceEnvironment(System.getProperty(BASE_PROPERTY, ""));
	}

	public static class ServiceEnvironment {

		private final String base;

		ServiceEnvironment(String base) {
			this.base = base.endsWith("/") ? base : base + "/";
		}

		/**
		 * @return the server's base URL, ending with a slash
		 */
		public String getBase() {
			return base;
		}
	}
}
