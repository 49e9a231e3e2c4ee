package prileren;

public class ImportParams {

	private String name;
	private String path;
	private String key;

	public ImportParams(String name, String path, String key) {
		super();
		this.setName(name);
		this.setPath(path);
		this.setKey(key);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
