/*
 * Opens a classpath resource stream through this class's loader, falling back to the system class
 * loader.
 */
package unnamed

import java.io.InputStream

class ResourceReader {
	fun openResource(path: String): InputStream? {
		val loader = ResourceReader::class.java.classLoader
		if (loader != null) {
			val resource = loader.getResourceAsStream(path)
			if (resource != null) {
				return resource
			}
		}
		// Returns null if neither loader finds the path.
		return ClassLoader.getSystemResourceAsStream(path)
	}
}
