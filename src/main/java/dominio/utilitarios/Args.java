package dominio.utilitarios;

// Command-line arguments: "exp", "ODBC=conexao", "exp_emp=<parâmetros>"
public class Args {

	public static boolean hasArg(String[] args, String name) {
		return ParamUtil.hasKey(args, name);
	}

	// "" if the argument is absent
	public static String getArgValue(String[] args, String name) {
		return ParamUtil.getValue(args, name);
	}
}
