// Stand-in for a BungeeCord proxy: loads and enables every jar in ./plugins through
// the BungeeCord API's own PluginManager, as the proxy does when it starts.
import java.io.File;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginManager;

import org.mockito.Mockito;

public class ProxyStandIn {
	
	public static void main(String[] args) {
		File plugins = new File("plugins");
		// Other proxy calls return Mockito defaults: null, zero or empty.
		ProxyServer proxy = Mockito.mock(ProxyServer.class);
		
		Mockito.when(proxy.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
		Mockito.when(proxy.getPluginsFolder()).thenReturn(plugins);
		ProxyServer.setInstance(proxy);
		
		PluginManager manager = new PluginManager(proxy);
		Mockito.when(proxy.getPluginManager()).thenReturn(manager);
		
		manager.detectPlugins(plugins);
		manager.loadPlugins();
		manager.enablePlugins();
	}
	
}
