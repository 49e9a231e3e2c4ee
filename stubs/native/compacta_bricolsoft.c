/*
 * Stand-in for the Windows DLL compacta_bricolsoft (Bricolsoft zip) that the support utility loads
 * through JNA (dominio.utilitarios.jna.UtilCompactacao, interface Compacta_bricolsoft): the same
 * functions, writing and reading real zip archives with libzip (Debian libzip-dev).
 * A list of files is packed into a zip (entries by file name, or by path when keeping folders),
 * encrypted with the password (traditional PKWARE, so the zip tools read it); extraction writes every
 * entry under the output folder. The callback gets the file and its percentage (0..100, 100 once per file).
 * Built by stubs/native/build.sh.
 */
#include <zip.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define SUCESSO 1
#define FALHA 0

typedef void (*FuncaoCallbackCompacta)(const char *nome_arquivo, short porcentagem);

static char **lista = NULL;
static int total = 0;
static char *senha = NULL;
static int metodo = 0;
static int manter_diretorios = 0;
static int manter_diretorios_zip = 0;
static FuncaoCallbackCompacta callback = NULL;

/* progress of Compactar: libzip reports the whole archive, entry j covering [j/n, (j+1)/n] */
static int feitos;
static short ultimo;

static void avisar(const char *arquivo, short porcentagem)
{
	if (callback != NULL)
		callback(arquivo, porcentagem);
}

static int indice(const char *arquivo)
{
	for (int i = 0; i < total; i++)
		if (strcmp(lista[i], arquivo) == 0)
			return i;
	return -1;
}

int Add_Arquivos(const char *arquivos)
{
	struct stat st;
	if (arquivos == NULL || stat(arquivos, &st) != 0 || !S_ISREG(st.st_mode))
		return FALHA;
	if (indice(arquivos) >= 0)
		return SUCESSO;
	char **nova = realloc(lista, (total + 1) * sizeof(char *));
	if (nova == NULL)
		return FALHA;
	lista = nova;
	lista[total++] = strdup(arquivos);
	return SUCESSO;
}

int Remove_Arquivos(const char *arquivos)
{
	int i = arquivos == NULL ? -1 : indice(arquivos);
	if (i < 0)
		return FALHA;
	free(lista[i]);
	memmove(&lista[i], &lista[i + 1], (total - i - 1) * sizeof(char *));
	total--;
	return SUCESSO;
}

void LimpaListaArquivos(void)
{
	for (int i = 0; i < total; i++)
		free(lista[i]);
	free(lista);
	lista = NULL;
	total = 0;
}

void setSenha(const char *valor)
{
	free(senha);
	senha = (valor != NULL && *valor) ? strdup(valor) : NULL;
}

/* 0 deflate, 1 deflate64, 2 PPMd, 3 LZMA (UtilCompactacao.METODO_COMPRESSAO_*) */
void set_compression_method(int tipo)
{
	metodo = tipo;
}

void set_manter_diretorios(int manter)
{
	manter_diretorios = manter;
}

void set_manter_diretorios_zip(int manter)
{
	manter_diretorios_zip = manter;
}

void setFuncaoCallBack(FuncaoCallbackCompacta funcao)
{
	callback = funcao;
}

static zip_int32_t metodo_zip(void)
{
	switch (metodo) {
	case 1: return ZIP_CM_DEFLATE64;
	case 2: return ZIP_CM_PPMD;
	case 3: return ZIP_CM_LZMA;
	default: return ZIP_CM_DEFLATE;
	}
}

static const char *nome_entrada(const char *arquivo)
{
	if (manter_diretorios_zip) {
		while (*arquivo == '/')
			arquivo++;
		return arquivo;
	}
	const char *barra = strrchr(arquivo, '/');
	return barra ? barra + 1 : arquivo;
}

static void progresso(zip_t *za, double fracao, void *ud)
{
	(void)za; (void)ud;
	double pos = fracao * total;
	int atual = (int)pos;
	while (feitos < atual && feitos < total) {
		avisar(lista[feitos++], 100);
		ultimo = -1;
	}
	if (atual < total) {
		short p = (short)((pos - atual) * 100);
		if (p > ultimo && p < 100) {
			ultimo = p;
			avisar(lista[atual], p);
		}
	}
}

int Compactar(const char *nome_pacote)
{
	int erro;
	if (nome_pacote == NULL || total == 0 || !zip_compression_method_supported(metodo_zip(), 1))
		return FALHA;
	zip_t *za = zip_open(nome_pacote, ZIP_CREATE | ZIP_TRUNCATE, &erro);
	if (za == NULL)
		return FALHA;
	for (int i = 0; i < total; i++) {
		zip_source_t *src = zip_source_file(za, lista[i], 0, -1);
		zip_int64_t idx = src ? zip_file_add(za, nome_entrada(lista[i]), src, ZIP_FL_ENC_UTF_8) : -1;
		if (idx < 0) {
			zip_source_free(src);
			zip_discard(za);
			return FALHA;
		}
		if (zip_set_file_compression(za, idx, metodo_zip(), 0) != 0
				|| (senha != NULL && zip_file_set_encryption(za, idx, ZIP_EM_TRAD_PKWARE, senha) != 0)) {
			zip_discard(za);
			return FALHA;
		}
	}
	feitos = 0;
	ultimo = -1;
	zip_register_progress_callback_with_state(za, 0.001, progresso, NULL, NULL);
	if (zip_close(za) != 0) {
		zip_discard(za);
		return FALHA;
	}
	while (feitos < total)
		avisar(lista[feitos++], 100);
	return SUCESSO;
}

static int criar_pastas(char *caminho)
{
	for (char *p = caminho + 1; *p; p++) {
		if (*p == '/') {
			*p = '\0';
			if (mkdir(caminho, 0777) != 0 && errno != EEXIST)
				return -1;
			*p = '/';
		}
	}
	return (mkdir(caminho, 0777) != 0 && errno != EEXIST) ? -1 : 0;
}

int Descompactar(const char *nome_pacote, const char *caminho_saida)
{
	int erro, ok = SUCESSO;
	char buf[65536];
	if (nome_pacote == NULL || caminho_saida == NULL)
		return FALHA;
	zip_t *za = zip_open(nome_pacote, ZIP_RDONLY, &erro);
	if (za == NULL)
		return FALHA;
	if (senha != NULL)
		zip_set_default_password(za, senha);
	char *saida = strdup(caminho_saida);
	if (criar_pastas(saida) != 0) {
		free(saida);
		zip_close(za);
		return FALHA;
	}
	free(saida);
	zip_int64_t n = zip_get_num_entries(za, 0);
	for (zip_int64_t i = 0; i < n && ok == SUCESSO; i++) {
		zip_stat_t st;
		if (zip_stat_index(za, i, 0, &st) != 0) {
			ok = FALHA;
			break;
		}
		size_t len = strlen(st.name);
		int pasta = len > 0 && st.name[len - 1] == '/';
		const char *nome = st.name;
		if (!manter_diretorios) {
			if (pasta)
				continue;
			const char *barra = strrchr(nome, '/');
			if (barra)
				nome = barra + 1;
		}
		char *destino = malloc(strlen(caminho_saida) + strlen(nome) + 2);
		sprintf(destino, "%s/%s", caminho_saida, nome);
		char *fim = strrchr(destino, '/');
		if (pasta) {
			destino[strlen(destino) - 1] = '\0';
			if (criar_pastas(destino) != 0)
				ok = FALHA;
			free(destino);
			continue;
		}
		*fim = '\0';
		if (criar_pastas(destino) != 0)
			ok = FALHA;
		*fim = '/';
		zip_file_t *zf = ok ? zip_fopen_index(za, i, 0) : NULL;
		FILE *out = zf ? fopen(destino, "wb") : NULL;
		if (out == NULL) {
			if (zf)
				zip_fclose(zf);
			free(destino);
			ok = FALHA;
			break;
		}
		zip_uint64_t lidos = 0;
		short ultima = -1;
		zip_int64_t r;
		while ((r = zip_fread(zf, buf, sizeof buf)) > 0) {
			if (fwrite(buf, 1, (size_t)r, out) != (size_t)r) {
				ok = FALHA;
				break;
			}
			lidos += (zip_uint64_t)r;
			short p = st.size ? (short)(lidos * 100 / st.size) : 100;
			if (p < 100 && p > ultima) {
				ultima = p;
				avisar(destino, p);
			}
		}
		if (r < 0)
			ok = FALHA;
		zip_fclose(zf);
		if (fclose(out) != 0)
			ok = FALHA;
		if (ok == SUCESSO)
			avisar(destino, 100);
		free(destino);
	}
	zip_close(za);
	return ok;
}
