// Stand-in for the Bukkit server's API: only the members StatsAPI calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;
	
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		
		// A missing file gives an empty configuration here, as in Bukkit, but other read errors
		// pass silently where Bukkit logs them, and malformed YAML throws here where Bukkit logs
		// it.
		try(Reader reader = new FileReader(file)) {
			Map<String, Object> values = new Yaml().load(reader);
			
			if(values != null) {
				config.values.putAll(values);
			}
		} catch(IOException e) {
		}
		
		return config;
	}
	
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}
	
	// The options are kept on the configuration itself
	public YamlConfiguration options() {
		return this;
	}
	
	public YamlConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}
	
	public void save(File file) throws IOException {
		if(copyDefaults) {
			for(Map.Entry<String, Object> entry : defaults.entrySet()) {
				values.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
		
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		
		try(Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(values, writer);
		}
	}
	
	public String getString(String path) {
		Object value = get(path);
		
		return value == null ? null : value.toString();
	}
	
	public int getInt(String path) {
		Object value = get(path);
		
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
	
	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}
	
}
