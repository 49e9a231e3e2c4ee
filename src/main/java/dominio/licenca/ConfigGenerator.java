package dominio.licenca;

// Marca as classes que geram a configuração das tabelas.
public interface ConfigGenerator {
}
