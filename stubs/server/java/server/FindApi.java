package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Find area calls: the equipment catalogue of the order forms (seed section "equipments"). */
final class FindApi {

	/** An equipment type of the seed: its specs, and its brands with their models. */
	static final class Equipment {
		String name;
		boolean hot;
		List<String> specs;
		List<Brand> brands;
	}

	static final class Brand {
		String brand;
		List<String> models;
	}

	static void register(Routes r) {
		r.api("_equipment_types", FindApi::types);
		r.api("_equipment_brands", FindApi::brands);
		r.api("_find_spec", FindApi::specs);
	}

	/** → EquipmentDatas {equip_datas: all type names, equip_hot_datas: the hot ones}. */
	private static Object types(Call c) {
		List<String> all = new ArrayList<>();
		List<String> hot = new ArrayList<>();
		for (Equipment e : c.store.list("equipments", Equipment.class)) {
			all.add(e.name);
			if (e.hot) {
				hot.add(e.name);
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("equip_datas", all);
		data.put("equip_hot_datas", hot);
		return data;
	}

	/** equipment → [{brand, models:[String]}]; none for a type not in the catalogue. */
	private static Object brands(Call c) {
		Equipment e = equipment(c);
		return e == null ? Collections.emptyList() : e.brands;
	}

	/** equipment → [String] its specs; none for a type not in the catalogue. */
	private static Object specs(Call c) {
		Equipment e = equipment(c);
		return e == null ? Collections.emptyList() : e.specs;
	}

	private static Equipment equipment(Call c) {
		for (Equipment e : c.store.list("equipments", Equipment.class)) {
			if (e.name.equals(c.param("equipment"))) {
				return e;
			}
		}
		return null;
	}
}
