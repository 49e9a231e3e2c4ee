/*
 * Keeps the company list in memory; load replaces it with what a tab-separated text file holds and
 * save writes it back with CRLF line ends. Lookups by code walk the list in order.
 */
package dominio.licenca;

import java.util.Vector;

import dominio.utilitarios.TextFile;

// Lista de empresas gravada em arquivo texto: uma empresa por linha, "codigo<TAB>ordem<TAB>nome".
public class EmpresaStore {
	private Vector<Empresa> empresas = new Vector<Empresa>();

	public int load(String path) {
		TextFile file = new TextFile();
		Vector<Empresa> lidas = new Vector<Empresa>();
		String line;
		// The list is replaced before the file is opened, so a failed open leaves it empty, not
		// with the previous companies.
		setEmpresas(lidas);
		if (file.openFile(path) != 1)
			return -1;
		while ((line = file.readLine()) != null) {
			if (line.trim().equals(""))
				continue;
			// A limit of 3 keeps any tab inside the name as part of the name.
			String[] fields = line.split("\t", 3);
			Empresa empresa = new Empresa();
			try {
				empresa.setCodigo(Integer.parseInt(fields[0].trim()));
				// A line with only a code leaves ordem at 0 and the name "".
				if (fields.length > 1)
					empresa.setOrdem(Integer.parseInt(fields[1].trim()));
			} catch (NumberFormatException e) {
				System.out.println("Arquivo de empresas inválido: " + path);
				file.closeReader();
				return -1;
			}
			if (fields.length > 2)
				empresa.setNome(fields[2]);
			lidas.add(empresa);
		}
		file.closeReader();
		return 1;
	}

	public int save(String path) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getEmpresas().size(); i++) {
			Empresa empresa = getEmpresas().get(i);
			String nome = empresa.getNome() == null ? "" : empresa.getNome();
			// Example: codigo 5, ordem 12, nome "ABC" is written as "5\t12\tABC\r\n", which load
			// reads back to the same values.
			sb.append(empresa.getCodigo() + "\t" + empresa.getOrdem() + "\t" + nome + "\r\n");
		}
		return new TextFile().writeText(path, sb.toString(), false);
	}

	public Vector<Empresa> getEmpresas() {
		return empresas;
	}

	public void setEmpresas(Vector<Empresa> empresas) {
		this.empresas = empresas;
	}

	public boolean contains(int codigo) {
		return findByCodigo(codigo) != null;
	}

	public Empresa findByCodigo(int codigo) {
		// With repeated codes the first match wins.
		for (int i = 0; i < getEmpresas().size(); i++)
			if (getEmpresas().get(i).getCodigo() == codigo)
				return getEmpresas().get(i);
		return null;
	}
}
